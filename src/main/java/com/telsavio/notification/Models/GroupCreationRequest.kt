/*
 * Holds group creation fields, all nullable with null defaults, with the student ids packed into
 * one string.
 */
package com.telsavio.notification.Models

data class GroupCreationRequest(
    val groupid: Int? =null,
    val studentids: String? = null,
    val ordid: Int? = null,
    val userid: Int? = null,
    val groupname: String? = null,
)
