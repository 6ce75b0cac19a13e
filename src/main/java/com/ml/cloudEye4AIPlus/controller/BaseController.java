package com.ml.cloudEye4AIPlus.controller;

/**
 * Base of the controllers: a controller does its work off the screens, keyed by device, and outlives them
 * (DevLoginController runs the device logins for CloudEyeAPP).
 */
public abstract class BaseController {
}
