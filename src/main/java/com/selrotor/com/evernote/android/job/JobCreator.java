package com.selrotor.com.evernote.android.job;

/**
 * Makes the {@link Job} for a request's tag, or null for a tag it does not know.
 */
public interface JobCreator {
    Job create(String tag);
}
