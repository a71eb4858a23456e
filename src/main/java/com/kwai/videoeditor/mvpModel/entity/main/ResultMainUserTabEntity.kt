/*
 * Declares a class with no fields, methods or constructor arguments, so its instances carry no
 * data.
 */
package com.kwai.videoeditor.mvpModel.entity.main

class ResultMainUserTabEntity
