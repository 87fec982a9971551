/*
 * Stand-in for SimpleCustomValidation of the AwesomeValidation library (com.basgeekball): a rule
 * that accepts or rejects a field's text.
 */
package com.basgeekball.awesomevalidation.utility.custom;

public interface SimpleCustomValidation {
    boolean compare(String input);
}
