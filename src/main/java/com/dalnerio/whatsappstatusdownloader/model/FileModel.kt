/*
 * Parcelable wrapper so a single File can be put in a Bundle.
 */
package com.dalnerio.whatsappstatusdownloader.model

import android.os.Parcelable
import java.io.File
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FileModel(val file: File) : Parcelable
