/*
 * Declares the Retrofit endpoints the app calls: online exam listing, questions, start, submission
 * and results, plus student search, student and teacher notifications and birthdays. It also
 * covers teacher timetable PDF upload, upload status and a check for the uploaded file. Each
 * method turns its arguments into the query, path, form or multipart parts of one HTTP request,
 * whose path is resolved against the Retrofit instance's base URL. Methods returning ResponseBody
 * leave parsing to the caller, while list-typed returns rely on a converter registered on that
 * instance to map the JSON. Query names are sent exactly as written, so their casing must match
 * each server script, and the PDF check URL-encodes the organisation and teacher ids into its
 * path.
 */
package com.velsarel.eschoolsolution.retrofit_web;

import com.velsarel.eschoolsolution.model_class.TeacherBirthdayClass;
import com.velsarel.eschoolsolution.notification_module.NotificationListItem;
import com.velsarel.eschoolsolution.notification_module.NotificationListItemTeacher;
import com.velsarel.eschoolsolution.online_exam.model.ExamListModel;
import com.velsarel.eschoolsolution.online_exam.model.QuestionPaperResponseModel;
import com.velsarel.eschoolsolution.online_exam.model.ResultListModel;
import com.velsarel.eschoolsolution.student_search_main.ReadAllStudentsFromWeb;
import com.velsarel.eschoolsolution.teacher_timetable.TeacherStatusModel;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

//ONLINE EXAM APIs

public interface ApiInterface
{
    /**
     * Returns the raw body, so the caller decides from its content whether the organisation has
     * any exam.
     */
    @GET("parentlogin/AdministrativeTools2/Androidonlineexamcheck.php")
    Call<ResponseBody> checkIfExamListExist(@Query("orgid") String orgid);

    /**
     * Same endpoint and parameters as the Observable variant below; this one yields a parsed list
     * through a Call.
     */
    @GET("parentlogin/AdministrativeTools2/Androidonlineexamiframediv.php")
    Call<ArrayList<ExamListModel>> getOnlineExamList(@Query("orgid") String orgid,
                                                     @Query("studentid") String studentid,
                                                     @Query("sectionid") String sectionId);
    /**
     * Returning an Observable requires an RxJava call adapter on the Retrofit instance, and the
     * body comes back unparsed.
     */
    @GET("parentlogin/AdministrativeTools2/Androidonlineexamiframediv.php")
    Observable<ResponseBody> getObservableOnlineExamList(@Query("orgid") String orgid,
                                                     @Query("studentid") String studentid,
                                                     @Query("sectionid") String sectionId);

    /**
     * Fetches the questions of the one paper identified by qid, as a parsed list.
     */
    @GET("parentlogin/AdministrativeTools2/Androidonlineexamiframediv2.php")
    Call<ArrayList<QuestionPaperResponseModel>> getOnlineExamQuestions(@Query("orgid") String orgid,
                                                                       @Query("qid") String qid);

    /**
     * Every value, including the login time and allotted time, is a string query parameter on a
     * GET, so all of them appear in the request URL.
     */
    @GET("parentlogin/AdministrativeTools2/Androidstudentexamlogin.php")
    Call<ResponseBody> startExam(@Query("orgid") String orgid,
                                 @Query("studentid") String studentid,
                                 @Query("sectionid") String sectionid,
                                 @Query("logintime") String logintime,
                                 @Query("qid") String qid,
                                 @Query("teacherid") String teacherid,
                                 @Query("allotedtime") String allotedTime,
                                 @Query("studentdivname") String studentDivName);

    /**
     * Uses studentId and sectionId in camel case where the listing calls use studentid and
     * sectionid, so renaming a parameter changes what the server receives. The answers string
     * travels in the URL like every other field.
     */
    @GET("parentlogin/AdministrativeTools2/Androidstudentanswerkey.php")
    Call<ResponseBody> submitOnlineExam(@Query("orgid") String orgid,
                                 @Query("studentId") String studentid,
                                 @Query("sectionId") String sectionid,
                                 @Query("noq") String noq,
                                 @Query("qid") String qid,
                                 @Query("teacherid") String teacherId,
                                 @Query("answers") String answers,
                                 @Query("logintime") String ligintime,
                                 @Query("type") String type,
                                 @Query("lid") String lid,
                                 @Query("timealloted") String timealloted,
                                 @Query("markperquestion") String markperquestion,
                                 @Query("wrongquestion") String wrongquestion,
                                 @Query("totalmarks") String totalmarks,
                                 @Query("studentdivname") String studentdivname);

    /**
     * The student's division name is sent under the single-letter key w.
     */
    @GET("parentlogin/AdministrativeTools2/Androidstudentresultview.php")
    Call<ArrayList<ResultListModel>> getExamResultList(@Query("orgid") String orgid,
                                 @Query("studentId") String studentid,
                                 @Query("sectionId") String sectionid,
                                 @Query("qid") String questionId,
                                 @Query("w") String studentDivName);

    // Get all student name from web

    @GET("android/readallstudentssearch.php")
    Call<List<ReadAllStudentsFromWeb>> getReadAllStudentsFromWebCall(@Query("orgid") int id,
                                                                     @Query("userid")int userid);

    /**
     * orgid is an int here, while most other calls pass it as a String; Retrofit writes either as
     * plain query text.
     */
    @GET("android/androiddiary_notifi.php")
    Call<List<NotificationListItem>> getAllNotificationForStudentCall(@Query("orgid") int id,
                                                                      @Query("stdid") String stdid,
                                                                      @Query("secid") String secid);

    /**
     * orgId goes in the query string, while each map entry becomes a form-encoded body field.
     * Retrofit throws if the map holds a null key or value.
     */
    @FormUrlEncoded
    @POST("android/notification_received.php")
    Call<List<NotificationListItem>> sendNotificationToWeb(@Query("orgId") String orgId , @FieldMap Map<String,String> parem );

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segments of the base URL.
     */
    @GET("/parentlogin/AdministrativeTools/birthdayreport_website.php?")
    Call<List<TeacherBirthdayClass>> getBirthdayStudents(@Query("orgid") String orgid);

    // notification list for teacher GET


    @GET("android/androidteacher_notifilist.php")
    Call<List<NotificationListItemTeacher>> getNotificationListTeacher(@Query("orgid") String orgid,
                                                                     @Query("teacherid") String teacherid);

    //timetable upload -->

    @Multipart
    @POST("uploadteachertimetable.php")
    Call<String> uploadPdf(@Query("orgid") String orgid,
                           @Query("teacherid") String teacherid,
                           @Part MultipartBody.Part file,
                           @Part("file") RequestBody requestBody,
                           @Query("r") int r);


    // get all  teacher list who have uploaded the timetable
    @GET("parentlogin/AdministrativeTools2/Androidteachertimetableview.php")
    Call<ArrayList<TeacherStatusModel>> getAttUploadTeachersList (@Query("orgid") String orgID,
                                                                      @Query("r") int r);

    //check if pdf with teacherid exist in folder

    @GET("{orgid}/{teacherId}/teachertimetable.pdf")
    Call<ResponseBody> checkIfPdfUploadSuccess(@Path("orgid") String orgid,
                                               @Path("teacherId") String teacherId);


}
