/*
 * Holds one shared filter String as LiveData for screens using the same ViewModel instance:
 * sendData sets the value and readData returns the same holder.
 */
package com.telsavio.notification.ViewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class FilterViewModel :ViewModel(){
    private val mutableLiveData = MutableLiveData<String>()

    fun sendData(type : String){

        // Setting value directly means sendData must be called on the main thread.
        mutableLiveData.value = type
    }
    fun readData() : MutableLiveData<String>{
        return mutableLiveData
    }
}
