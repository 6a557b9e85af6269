/*
 * Contact options, where EMAIL carries the ContentMail describing the message.
 */
package com.melnebex.drivekit.common.ui.utils

import com.melnebex.drivekit.common.ui.listener.ContentMail

sealed class ContactType {
    class EMAIL(val contentMail: ContentMail) : ContactType()
}
