/*
 * Wraps a DateTimeRepository so it can be passed on as one holder.
 */
package com.raltatia

class DateTimeHolder(val dateTimeRepository: DateTimeRepository)
