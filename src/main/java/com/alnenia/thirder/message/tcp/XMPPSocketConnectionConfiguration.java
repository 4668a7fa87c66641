/*
 * Extends Smack's connection configuration with two settings, compression and a connect timeout,
 * which are set through its own builder and fixed once built. The builder starts with compression
 * off and the timeout at DEFAULT_CONNECT_TIMEOUT, 30000, and build() hands both values to the
 * private constructor.
 */
package com.alnenia.thirder.message.tcp;

import org.jivesoftware.smack.ConnectionConfiguration;

public class XMPPSocketConnectionConfiguration extends ConnectionConfiguration {

    /**
     * The field is public and not final, so changing it before a Builder is created changes that
     * builder's starting timeout.
     */
    public static int DEFAULT_CONNECT_TIMEOUT = 30000 ;
    private final boolean compressionEnabled;
    private final int connectTimeout;

    private XMPPSocketConnectionConfiguration(Builder builder){
        super(builder);
        compressionEnabled = builder.compressionEnabled;
        connectTimeout = builder.connectTimeout;
    }

    @Override
    public boolean isCompressionEnabled() {
        return compressionEnabled;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public static Builder builder(){
        return new Builder();
    }

    public final static class Builder extends ConnectionConfiguration.Builder<Builder,XMPPSocketConnectionConfiguration>{

        private boolean compressionEnabled = false;
        private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;

        private Builder(){

        }

        /**
         * Overrides the parent setter so the value lands in this builder's own field, which the
         * isCompressionEnabled override then returns.
         */
        @Override
        public Builder setCompressionEnabled(boolean compressionEnabled){
            this.compressionEnabled = compressionEnabled;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout){
            this.connectTimeout = connectTimeout;
            return this;
        }

        @Override
        public XMPPSocketConnectionConfiguration build(){
            return new XMPPSocketConnectionConfiguration(this);
        }

        /**
         * Returning this lets the inherited setters chain with Builder as their type.
         */
        @Override
        protected Builder getThis() {
            return this;
        }
    }

}
