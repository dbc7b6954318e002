/*
 * Holds a received notification's date, category and remark as required non-null strings.
 */
package com.telsavio.notification.Models

class NotficationRecieved(val date: String, val category: String,val remark: String) {
}
