/*
 * Pairs a result string with a bucket string and is Serializable for Java serialization.
 */
package com.kwai.videoeditor.support.init.module

import java.io.Serializable

data class BucketBean(val result: String, val bucket: String) : Serializable
