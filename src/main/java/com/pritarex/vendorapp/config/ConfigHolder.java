package com.pritarex.vendorapp.config;

import com.pritarex.vendorapp.global.util.AppController;

/**
 * One public AppController field; nothing here assigns it.
 */
public class ConfigHolder {

    public AppController controller;
}
