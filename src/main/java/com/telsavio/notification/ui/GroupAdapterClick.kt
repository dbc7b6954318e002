/*
 * Single callback that receives the ResultsItem the user clicked.
 */
package com.telsavio.notification.ui

import com.telsavio.notification.Models.ResultsItem

interface GroupAdapterClick {
    fun onClick(model : ResultsItem)
}
