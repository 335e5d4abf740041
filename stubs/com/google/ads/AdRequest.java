/*
 * Stand-in for the ad SDK's ad request: an empty request, as the birthday list builds it.
 */
package com.google.ads;

public class AdRequest {
}
