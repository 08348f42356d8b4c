package com.evsanor.HelloRunner.model;

/// <summary>
    /// 用户实时位置记录表
    /// </summary>
    public class UserLocation
    {
        /**
         * Row key; coordinates are stored as text and parsed with Double.parseDouble when a
         * distance is computed.
         */
        public String ID ;

        /// <summary>
        /// 用户ID
        /// </summary>
        public String AccountId ;

        /// <summary>
        /// 经度
        /// </summary>
        public String Longitude ;

        /// <summary>
        /// 纬度
        /// </summary>
        public String Latitude ;

        /// <summary>
        /// 更新时间
        /// </summary>
        public String UpdateTime ;

        /// <summary>
        /// 市
        /// </summary>
        public String City ;

        /// <summary>
        /// 省份
        /// </summary>
        public String Province ;

        /// <summary>
        /// 区
        /// </summary>
        public String County ;

        /// <summary>
        /// 国家
        /// </summary>
        public String Country ;

       
    }
