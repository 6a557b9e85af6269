/*
 * Empty body type passed as the payload of the refresh-token POST.
 */
package com.melnebex.authentication.refreshtoken

class RefreshTokenRequest
