/*
 * Lets the user build a named group of students and create it on the server. The StudentGrpList
 * fragment reports its current selection through setSelectedList, which replaces studentList and
 * refreshes a horizontal list of chosen students. Tapping a chosen student removes it both here
 * and in the fragment. Tapping createGrp checks that at least one student is chosen and a name is
 * entered, joins the students' values with commas, and POSTs a JSON body asynchronously. Replies
 * come back on OkHttp's worker thread, so every Snackbar and the move to StudentNotify go through
 * runOnUiThread.
 */
package com.telsavio.notification

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telsavio.notification.Adapter.SelectedStudentGrpAdapter
import com.telsavio.notification.Fragments.StudentGrpList
import com.telsavio.notification.Models.StudentModel
import com.telsavio.notification.ui.AdapterClick
import com.telsavio.notification.ui.SendMessage
import com.google.android.material.snackbar.Snackbar
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

class AddStudentToGroup : AppCompatActivity(), SendMessage,View.OnClickListener {
    private val TAG = "AddStudentToGroup"

    /**
     * Replaced, not copied, by setSelectedList, so later removals change the very list object that
     * was passed in.
     */
    private var studentList = ArrayList<StudentModel>()
    lateinit var adapterGrpStudents: SelectedStudentGrpAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_student_to_group)


        // The cast throws if the layout has no fragment with this id or it is of another type.
        val frag = supportFragmentManager.findFragmentById(R.id.fragment_student_List) as StudentGrpList

         // A tap removes the student from studentList and from the fragment's selection, then
         // redraws this list.
         adapterGrpStudents =  SelectedStudentGrpAdapter(object : AdapterClick {
            override fun onClick(studentModel:StudentModel) {
                this@AddStudentToGroup.studentList.remove(studentModel)
                frag.removeItem(studentModel)
                adapterGrpStudents.notifyDataSetChanged()
            }

            override fun onLongPress(pos: Int) {
                TODO("Not yet implemented")
            }

        })
        findViewById<RecyclerView>(R.id.selected_Student_recycle).adapter = adapterGrpStudents
        // Horizontal, so the chosen students show as a single scrolling row.
        findViewById<RecyclerView>(R.id.selected_Student_recycle).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // The activity is the listener; onClick tells the buttons apart by comparing the view.
        findViewById<ImageView>(R.id.createGrp).setOnClickListener(this)

    }

    /**
     * Shows the hint text only while nothing is selected, then pushes the new list to the adapter.
     */
    override fun setSelectedList(list: ArrayList<StudentModel>) {
        Log.d(TAG, "recivedListSize ${list.size}")
        studentList=list


        if(list.size==0){
            findViewById<TextView>(R.id.select_txt).visibility= View.VISIBLE
        }else{
            findViewById<TextView>(R.id.select_txt).visibility= View.GONE
        }
        updateList()

    }

    private fun updateList() {
        // Hands over the whole current list and forces a full redraw, not a per-item update.
        adapterGrpStudents.setItemList(studentList)
        adapterGrpStudents.notifyDataSetChanged()
    }


    private fun createGroup(studentIds:String) {

        val jsonObject = JSONObject()
        jsonObject.put("ordid", Constants.orgId)
        jsonObject.put("userid",Constants.userId)
        jsonObject.put("studentids", studentIds)
        jsonObject.put("groupname", findViewById<EditText>(R.id.groupName).text.toString())
        jsonObject.put("groupid", 0)
        val client = OkHttpClient().newBuilder().build()

        val mediaType = "application/json".toMediaTypeOrNull()

        // Built as a string template: orgid and userid go in as bare numbers, studentids inside
        // quotes, and the group name through JSONObject.quote, which adds quotes and escapes. For
        // example, values 7 and 9 with the name Class A give "studentids":"7,9" and
        // "groupname":"Class A". A groupid of 0 is sent here.
        val body: RequestBody = "{\r\n    \"orgid\":${Constants.orgId},\r\n    \"userid\":${Constants.userId},\r\n    \"studentids\":\"${studentIds}\",\r\n    \"groupname\":${JSONObject.quote(findViewById<EditText>(R.id.groupName).text.toString())},\r\n    \"groupid\":0\r\n}".toRequestBody(mediaType)
        val request: Request = Request.Builder()
            .url("https://school-portal.example/android/CreateOrUpdateGroup_ios.php?")
            .method("POST", body)
            .addHeader("Content-Type", "application/json")

            .build()
        // enqueue returns at once; the callbacks below run off the main thread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.d(TAG, "error $e")
                createFailed()
            }

            override fun onResponse(call: Call, response: Response) {
                // A missing body becomes the text "null", which the JSON parse below rejects, so
                // it ends in createFailed.
                val resp = response.body?.string().toString()
                try{
                val jsonObject = JSONObject(resp)
                // Only the exact string "true" counts as success; any other value shows the
                // duplicate-name message. A missing key throws and lands in the catch.
                var result=jsonObject.getString("success")
                if(result=="true"){
                    runOnUiThread {
                        Snackbar.make(findViewById<ImageView>(R.id.createGrp),"Group created", Snackbar.LENGTH_LONG).show()
                        startActivity(Intent(this@AddStudentToGroup,StudentNotify::class.java))
                    }
                }
                else{
                    runOnUiThread {
                        Snackbar.make(findViewById<ImageView>(R.id.createGrp),"Group Name already exist ", Snackbar.LENGTH_LONG).show()
                    }
                }


                }catch (ex:Exception){
                    // Bad or non-JSON responses are logged and the user is shown a message.
                    Log.d(TAG, "error $ex")
                    createFailed()

                }



            }

        })
    }
    override fun onClick(v: View?) {
        if(v==findViewById<ImageView>(R.id.createGrp)){
            if(studentList.isEmpty()){
                Snackbar.make(findViewById<ImageView>(R.id.createGrp),"Please select at least 1 student to continue",Snackbar.LENGTH_LONG).show()
            }
            else if(findViewById<EditText>(R.id.groupName).text.isEmpty()){
                Snackbar.make(findViewById<ImageView>(R.id.createGrp),"Please Enter Group Name",Snackbar.LENGTH_LONG).show()

            }
            else{
                // Appends each value plus a comma, then drops the last comma: values 7 and 9 give
                // "7,9," and then "7,9". The empty check above keeps the substring from getting a
                // negative end.
                var studentIds=""
                studentList.forEach{ studentModel->
                    studentIds=studentIds+studentModel.value+","
                }
                studentIds=studentIds.substring(0,studentIds.length-1)

                Log.d(TAG, studentIds)
                createGroup(studentIds)

            }
        }
    }

    // The create request failed or its reply could not be read.
    private fun createFailed() = runOnUiThread {
        // Posts to the UI thread itself, so the network callbacks can call it directly.
        Snackbar.make(findViewById<ImageView>(R.id.createGrp),"Unable to create group, please try again", Snackbar.LENGTH_LONG).show()
    }

}
