/* Stand-in for the Facebook SDK's sharer (sharing is not rebuilt here). */
package com.facebook.share;

public interface Sharer {

    class Result {

        /**
         * There is no getter here, unlike the SDK's getPostId().
         */
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        @Override
        public String toString() {
            return "Result{postId=" + postId + "}";
        }
    }
}
