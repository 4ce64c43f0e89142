package com.lidroid.xutils.http;

/**
 * Small replacement for xUtils 2's result holder.
 */
public class ResponseInfo<T> {
}
