/*
 * Stand-in for Facebook SDK 4.x com.facebook.share.Sharer and its Result (the id of the post made).
 */
package com.facebook.share;

public interface Sharer {
    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
