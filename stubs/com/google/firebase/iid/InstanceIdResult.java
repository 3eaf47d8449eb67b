// Stand-in for com.google.firebase.iid.InstanceIdResult (see FirebaseInstanceId): the push token.
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
