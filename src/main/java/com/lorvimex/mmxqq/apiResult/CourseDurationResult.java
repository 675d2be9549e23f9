package com.lorvimex.mmxqq.apiResult;

public class CourseDurationResult extends GenericResult {
}
