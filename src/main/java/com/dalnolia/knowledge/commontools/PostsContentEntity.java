/*
 * Empty Serializable type: declares no fields or methods of its own.
 */
package com.dalnolia.knowledge.commontools;

import java.io.Serializable;

public class PostsContentEntity implements Serializable {
}
