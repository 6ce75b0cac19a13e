/*
 * Plain data holder for a list of linked-action entries, each bundling integer settings, a nested
 * Device0/Channel0 block, mail sender settings, a receiver list and an untyped LinkSet list. There
 * is no logic: every getter returns its field and every setter stores its argument as given, with
 * no validation and no copying. Lists are kept by reference, so a caller that changes a list it
 * passed in or read out changes the bean too. Int fields read as 0 and object fields as null until
 * their setter is called.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import java.util.List;

public class LinkConfigParam
{

    /**
     * Null until setResList is called, so callers must check before iterating; the getter hands
     * back the same list object that was set.
     */
    private List<ResListBean> ResList;

    public List<ResListBean> getResList()
    {
        return ResList;
    }

    public void setResList(List<ResListBean> ResList)
    {
        this.ResList = ResList;
    }

    /**
     * One entry of ResList; all of its int fields start at 0 and its object and list fields at
     * null.
     */
    public static class ResListBean
    {

        private String ActionName;
        private int Attachment;
        private int Channel;
        /**
         * The capital D makes this a legal field name, since the Java keyword is lowercase
         * default; lowercasing the field name would not compile.
         */
        private int Default;
        private int Device;
        /**
         * Null until set, so a chain such as getDevice0().getChannel0() throws
         * NullPointerException on an entry whose Device0 was never filled in.
         */
        private Device0Bean Device0;
        private int Enable;
        private int Index;
        private int MailInterval;
        private int Mask0;
        private SenderBean Sender;
        private int Type;
        /**
         * May be null or empty; nothing here checks the Name or Addr values inside.
         */
        private List<ReceiverBean> Receiver;
        /**
         * Declared with a wildcard, so the setter accepts a list of any element type but the
         * getter yields elements only as Object, and callers must cast them.
         */
        private List<?> LinkSet;

        public String getActionName()
        {
            return ActionName;
        }

        public void setActionName(String ActionName)
        {
            this.ActionName = ActionName;
        }

        public int getDevice()
        {
            return Device;
        }

        public void setDevice(int Device)
        {
            this.Device = Device;
        }

        public int getChannel()
        {
            return Channel;
        }

        public void setChannel(int Channel)
        {
            this.Channel = Channel;
        }

        public int getEnable()
        {
            return Enable;
        }

        public void setEnable(int Enable)
        {
            this.Enable = Enable;
        }

        public int getDefault()
        {
            return Default;
        }

        public void setDefault(int Default)
        {
            this.Default = Default;
        }

        public SenderBean getSender()
        {
            return Sender;
        }

        public void setSender(SenderBean Sender)
        {
            this.Sender = Sender;
        }

        public int getAttachment()
        {
            return Attachment;
        }

        public void setAttachment(int Attachment)
        {
            this.Attachment = Attachment;
        }

        public int getMailInterval()
        {
            return MailInterval;
        }

        public void setMailInterval(int MailInterval)
        {
            this.MailInterval = MailInterval;
        }


        public int getMask0()
        {
            return Mask0;
        }

        public void setMask0(int Mask0)
        {
            this.Mask0 = Mask0;
        }

        public Device0Bean getDevice0()
        {
            return Device0;
        }

        public void setDevice0(Device0Bean Device0)
        {
            this.Device0 = Device0;
        }

        public int getType()
        {
            return Type;
        }

        public void setType(int Type)
        {
            this.Type = Type;
        }

        public int getIndex()
        {
            return Index;
        }

        public void setIndex(int Index)
        {
            this.Index = Index;
        }

        public List<ReceiverBean> getReceiver()
        {
            return Receiver;
        }

        public void setReceiver(List<ReceiverBean> Receiver)
        {
            this.Receiver = Receiver;
        }

        public List<?> getLinkSet()
        {
            return LinkSet;
        }

        public void setLinkSet(List<?> LinkSet)
        {
            this.LinkSet = LinkSet;
        }

        /**
         * Holds a single Channel0Bean, which is null until setChannel0 is called.
         */
        public static class Device0Bean
        {

            private Channel0Bean Channel0;

            public Channel0Bean getChannel0()
            {
                return Channel0;
            }

            public void setChannel0(Channel0Bean Channel0)
            {
                this.Channel0 = Channel0;
            }

            /**
             * Three plain int settings with no range checks; any int, including negatives, is
             * stored as given.
             */
            public static class Channel0Bean
            {

                private int Enable;
                private int Count;
                private int Interval;

                public int getEnable()
                {
                    return Enable;
                }

                public void setEnable(int Enable)
                {
                    this.Enable = Enable;
                }

                public int getCount()
                {
                    return Count;
                }

                public void setCount(int Count)
                {
                    this.Count = Count;
                }

                public int getInterval()
                {
                    return Interval;
                }

                public void setInterval(int Interval)
                {
                    this.Interval = Interval;
                }
            }
        }

        /**
         * Mail sender settings: server host, port, user and password strings, plus EnableSSL and
         * ServerVerify kept as ints rather than booleans, so any int value is accepted.
         */
        public static class SenderBean
        {

            private int EnableSSL;
            /**
             * Stored and returned exactly as passed; the bean does no encoding or masking of it.
             */
            private String Password;
            /**
             * Not range-checked, and reads as 0 until set.
             */
            private int SMTPPort;
            private String SMTPServer;
            private int ServerVerify;
            private String User;

            public String getUser()
            {
                return User;
            }

            public void setUser(String User)
            {
                this.User = User;
            }

            public String getPassword()
            {
                return Password;
            }

            public void setPassword(String Password)
            {
                this.Password = Password;
            }

            public String getSMTPServer()
            {
                return SMTPServer;
            }

            public void setSMTPServer(String SMTPServer)
            {
                this.SMTPServer = SMTPServer;
            }

            public int getSMTPPort()
            {
                return SMTPPort;
            }

            public void setSMTPPort(int SMTPPort)
            {
                this.SMTPPort = SMTPPort;
            }

            public int getEnableSSL()
            {
                return EnableSSL;
            }

            public void setEnableSSL(int EnableSSL)
            {
                this.EnableSSL = EnableSSL;
            }

            public int getServerVerify()
            {
                return ServerVerify;
            }

            public void setServerVerify(int ServerVerify)
            {
                this.ServerVerify = ServerVerify;
            }
        }

        /**
         * One name/address pair for the Receiver list; both strings may be null and neither is
         * validated.
         */
        public static class ReceiverBean
        {

            private String Addr;
            private String Name;

            public String getName()
            {
                return Name;
            }

            public void setName(String Name)
            {
                this.Name = Name;
            }

            public String getAddr()
            {
                return Addr;
            }

            public void setAddr(String Addr)
            {
                this.Addr = Addr;
            }
        }
    }
}
