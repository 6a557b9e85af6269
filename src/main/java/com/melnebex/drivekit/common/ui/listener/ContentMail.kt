/*
 * Describes an email: recipients, blind copies, subject, body, and a flag about overriding the
 * body content.
 */
package com.melnebex.drivekit.common.ui.listener

interface ContentMail {
    fun getRecipients(): List<String>
    fun getBccRecipients(): List<String>
    fun getSubject(): String
    fun getMailBody(): String
    fun overrideMailBodyContent(): Boolean
}
