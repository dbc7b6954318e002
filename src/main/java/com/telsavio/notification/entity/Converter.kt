/*
 * Lets Room store a string array as a single JSON text column. fromArrayList writes the array with
 * Gson, and fromString parses that text back.
 */
package com.telsavio.notification.entity

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class Converter {
    @TypeConverter
    fun fromString(value:String?):Array<String>{

        // TypeToken keeps the array element type at runtime so Gson knows what to build.
        val listType:Type = object:TypeToken<Array<String>>(){}.type
        return Gson().fromJson<Array<String>>(value,listType)

    }
    @TypeConverter
    fun fromArrayList(list:Array<String?>?):String{
        return Gson().toJson(list)
    }
}
