/*
 * Four result codes; per its comment, the first marks a null result.
 */
package com.dranelio.messenger.media2;

enum ResultCode {
    /**
     * 结果为NULL
     */
    RESULT_NULL,
    RESULT_0,
    RESULT_SUCCESS,
    RESULT_SAME;
}
