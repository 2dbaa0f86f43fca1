package com.velrilio.sdk.splashcontrol;

/**
 * Whether a load request may go on, and if not, why.
 */
enum FilterResult {
    /**
     * filterRequest returns this when every check passes.
     */
    WindFilterKeepGoing,
    WindFilterInit,
    WindFilterParameter,
    WindFilterGdpr,
    WindFilterLoadingBreak,
    WindFilterLoadInterval,
    WindFilterAdCount
}
