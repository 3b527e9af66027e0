package com.norletor.open;

/**
 * The outcome of NORLETOR.pay as the game sees it.
 */
public class PayResult {
}
