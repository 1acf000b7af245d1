/*
 * JSON body that getFeedResult posts: the feedback text and a contact.
 */
package com.dormevo.callshow.dazzle.model

data class XYFeedbackBean(val content: String, val contact: String)
