/*
 * Firebase instance-ID service subclass with an empty companion object.
 */
package com.kwai.video.push

import com.google.firebase.iid.FirebaseInstanceIdService

class KwaiFirebaseInstanceIDService : FirebaseInstanceIdService() {

    companion object
}
