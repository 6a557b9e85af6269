/*
 * Response type with no fields, so a parsed reply keeps no data.
 */
package com.melnebex.authentication;

public class AcceptPushDataResponse {
}
