/*
 * Outcome codes of the image queries: query failed, no rows, items built, or row count unchanged.
 */
package com.dranelio.messenger.media2;

enum ImageResult {

    RESULT_NULL,
    RESULT_0,
    RESULT_SUCCESS,
    RESULT_SAME
}
