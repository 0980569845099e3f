package io.lorlarel.sdk.model;

import java.io.Serializable;

/**
 * A placeholder for an empty model
 */
public class EmptyModel implements Serializable {

}
