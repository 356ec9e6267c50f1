/*
 * Callback through which FaceAdapter reports remove and open taps, passing the row's position and
 * item.
 */
package com.melletix.k9.attendance;

public interface FaceActionListener {

    void onFaceRemoved(int position, FaceDataPojo faceDataPojo);

    void onFaceOpened(int position, FaceDataPojo faceDataPojo);
}
