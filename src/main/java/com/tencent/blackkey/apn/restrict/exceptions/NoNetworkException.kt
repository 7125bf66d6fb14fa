/*
 * An IOException that carries only the message it is given.
 */
package com.tencent.blackkey.apn.restrict.exceptions

import java.io.IOException

class NoNetworkException(message: String) : IOException(message)
