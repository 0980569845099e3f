package com.pritarex.vendorapp.global.util;

/**
 * The logging helpers of AppConstants under the name that some screens use.
 */
public class LogUtils extends AppConstants {
}
