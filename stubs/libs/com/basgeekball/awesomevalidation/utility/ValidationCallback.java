/*
 * Stand-in for ValidationCallback of the AwesomeValidation library (com.basgeekball): told of each
 * field whose rule rejects its text.
 */
package com.basgeekball.awesomevalidation.utility;

import com.basgeekball.awesomevalidation.ValidationHolder;

public interface ValidationCallback {
    void execute(ValidationHolder holder, String text);
}
