// Stand-in for the Easemob chat SDK: works in this process, no network.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    public EaseMobException(String message) {
        super(message);
    }
}
