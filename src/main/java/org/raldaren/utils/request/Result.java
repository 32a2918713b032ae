package org.raldaren.utils.request;

import lombok.Data;

/**
 * The backend's answer: a code (200 is success), a message and the data.
 */
@Data
public class Result<T> {
    private int code;
    private String msg;
    private T data;
}
