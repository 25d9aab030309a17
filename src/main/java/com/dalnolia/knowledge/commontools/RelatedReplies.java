package com.dalnolia.knowledge.commontools;

import java.io.Serializable;

/**
 * Empty Serializable type with no fields or methods of its own.
 */
public class RelatedReplies implements Serializable {
}
