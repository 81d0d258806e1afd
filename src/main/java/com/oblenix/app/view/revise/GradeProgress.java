/*
 * Declares GradeProgress, an empty class with no fields or methods.
 */
package com.oblenix.app.view.revise;

public class GradeProgress {
}
