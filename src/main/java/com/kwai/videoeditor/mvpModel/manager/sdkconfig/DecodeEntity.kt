/*
 * Declares an empty class with no fields or methods.
 */
package com.kwai.videoeditor.mvpModel.manager.sdkconfig

class DecodeEntity
