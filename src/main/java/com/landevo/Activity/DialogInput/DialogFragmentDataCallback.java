/*
 * Contract through which a dialog reads and replaces a comment text.
 */
package com.landevo.Activity.DialogInput;

public interface DialogFragmentDataCallback {
     String getCommentText();
     void setCommentText(String commentText);
}
