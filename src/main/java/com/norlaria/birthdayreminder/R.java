package com.norlaria.birthdayreminder;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int bday_rem=0x7f020001;
        public static final int birthday_reminder_icon=0x7f020002;
        public static final int birthday_reminder_inner=0x7f020003;
        public static final int birthday_reminder_inner_bg=0x7f020004;
        public static final int border=0x7f020005;
        public static final int card1=0x7f020006;
        public static final int card10=0x7f020007;
        public static final int card11=0x7f020008;
        public static final int card12=0x7f020009;
        public static final int card13=0x7f02000a;
        public static final int card14=0x7f02000b;
        public static final int card15=0x7f02000c;
        public static final int card2=0x7f02000d;
        public static final int card3=0x7f02000e;
        public static final int card4=0x7f02000f;
        public static final int card5=0x7f020010;
        public static final int card6=0x7f020011;
        public static final int card7=0x7f020012;
        public static final int card8=0x7f020013;
        public static final int card9=0x7f020014;
        public static final int chk_bday_btn=0x7f020015;
        public static final int contact1=0x7f020016;
        public static final int details_border=0x7f020017;
        public static final int details_border1=0x7f020018;
        public static final int downloading=0x7f020019;
        public static final int gift=0x7f02001a;
        public static final int how_to_btn=0x7f02001b;
        public static final int how_to_text=0x7f02001c;
        public static final int icon=0x7f02001d;
        public static final int icon_email=0x7f02001e;
        public static final int icon_sms=0x7f02001f;
        public static final int is_selected=0x7f020020;
        public static final int layout_border=0x7f020021;
        public static final int multiple_send=0x7f020022;
        public static final int not_selected=0x7f020023;
        public static final int row_bg=0x7f020024;
        public static final int splash=0x7f020025;
        public static final int tablebackground=0x7f020026;
        public static final int text=0x7f020027;
        public static final int title=0x7f020028;
    }
    public static final class id {
        public static final int birthdayListView=0x7f060006;
        public static final int button_layout=0x7f060000;
        public static final int checkBirthdayButton=0x7f060016;
        public static final int contactDetailBirthday=0x7f06000b;
        public static final int contactDetailEmail=0x7f06000d;
        public static final int contactDetailNumber=0x7f06000e;
        public static final int contactDetailsDaysLeft=0x7f06000c;
        public static final int contactDetailsName=0x7f060008;
        public static final int contactDetialPhoto=0x7f060009;
        public static final int contact_birthday=0x7f060012;
        public static final int contact_name=0x7f060011;
        public static final int days_remaining=0x7f060013;
        public static final int defaultBtn=0x7f060003;
        public static final int downloadingImg=0x7f060018;
        public static final int galleryBtn=0x7f060002;
        public static final int galleryView=0x7f060014;
        public static final int gift_photo=0x7f06000a;
        public static final int howToButton=0x7f060017;
        public static final int howtoBackBtn=0x7f060015;
        public static final int layout_admob_ads=0x7f060005;
        public static final int noContactsPresentTextView=0x7f060007;
        public static final int selection_img=0x7f06000f;
        public static final int takePicture=0x7f060001;
        public static final int thumbnail_photo=0x7f060010;
        public static final int title=0x7f060004;
    }
    public static final class layout {
        public static final int attach_image_options=0x7f030000;
        public static final int birthday_list=0x7f030001;
        public static final int contact_details=0x7f030002;
        public static final int contact_item=0x7f030003;
        public static final int gallery_view=0x7f030004;
        public static final int how_to=0x7f030005;
        public static final int main=0x7f030006;
        public static final int splash_screen=0x7f030007;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
    }
    public static final class styleable {
        public static final int[] HelloGallery={android.R.attr.galleryItemBackground};
        public static final int HelloGallery_android_galleryItemBackground=0;
    }
}
