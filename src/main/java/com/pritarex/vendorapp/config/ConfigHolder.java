package com.pritarex.vendorapp.config;

import com.pritarex.vendorapp.global.util.AppConfig;

/**
 * One public AppConfig field; nothing here assigns it.
 */
public class ConfigHolder {

    public AppConfig config;
}
