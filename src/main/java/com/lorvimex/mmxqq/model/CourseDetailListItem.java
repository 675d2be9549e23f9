/*
 * Declares an empty type with no fields or methods.
 */
package com.lorvimex.mmxqq.model;

public class CourseDetailListItem {
}
