/*
 * Static helpers that turn an alarm into times: pick the calculator's circumstance for the alarm's
 * contact type, turn that circumstance's time text into a Date on a fixed day shifted by the
 * alarm's offset, count seconds from now, and format seconds as text, plus one that plays the
 * default notification sound.
 */
package com.lorrirex.eclipsemap;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import eclipsecalculator.Calculator;
import eclipsecalculator.Circumstances;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmTimes {

    public static Circumstances getAlarmCircumstances(Countdown.Alarm a, Calculator calc) {
        Circumstances c = null;

        // Each of the five ContactType constants maps to one calculator field, with max using mid.
        switch (a.contact) {
            case c1:
                c = calc.c1;
                break;
            case c2:
                c = calc.c2;
                break;
            case c3:
                c=calc.c3;
                break;
            case c4:
                c=calc.c4;
                break;
            case max:
                c=calc.mid;
                break;
        }

        return c;
    }

    public static long getSecondsRemaining(Countdown.Alarm a, Circumstances c) {
        Date d = getDate(a,c);
        long testOffset=0;
        // Integer division truncates toward zero, so 1.9 s left gives 1 and 1.5 s past gives -1
        // rather than -2.
        return (d.getTime()- (new Date()).getTime()-testOffset)/1000L;
    }

    public static Date getDate(Countdown.Alarm a, Circumstances c) {
        String temp = "2017/08/21 "+c.getTime();

        temp = temp.replace("*","");

        // The text is parsed in the device's default time zone.
        SimpleDateFormat parser = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date d = null;
        try {
            d=parser.parse(temp);
        }
        catch (Exception e) {
        }
        // A positive secBefore moves the time earlier: 300 gives five minutes before the contact,
        // and -5 gives five seconds after it.
        return new Date(d.getTime()-a.secBefore*1000);

    }

    public static void playAlarm(android.content.Context context) {
        Uri notification= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Ringtone r = RingtoneManager.getRingtone(context, notification);
        r.play();
    }


    /**
     * Splits the absolute value into days, hours, minutes and seconds, leaves out leading zero
     * units, then prefixes a minus for negative input: 90061 gives "1d 1h 1m 1s", -75 gives "-1m
     * 15s", and 45 gives "45s".
     */
    public static String formatTimeRemaining(long seconds) {
        long temp=Math.abs(seconds);
        long days = temp/(86400);
        temp=temp%(86400);
        long hours = temp/3600;
        temp=temp%3600;
        long minutes = temp/60;
        String t = "";
        if (days>0)
        {
            temp=temp%60;
            t+=days+"d ";
        }
        if (hours>0 || days>0) t+=hours+"h ";
        if (minutes>0 || hours>0 || days>0) {
            temp=temp%60;
            t+=minutes+"m ";
        }
        t+=temp+"s";

        if (seconds<0) t="-"+t;

        return t;
    }

    /**
     * Works like formatTimeRemaining but without days or a sign, so hours can exceed 23: 3725
     * gives "1h 2m 5s", and -30 gives "30s".
     */
    public static String formatTimeRemainingHours(long seconds) {
        long temp=Math.abs(seconds);
        long hours = temp/3600;
        temp=temp%3600;
        long minutes = temp/60;
        temp=temp%60;
        String t = "";
        if (hours>0) t+=hours+"h ";
        if (minutes>0 || hours>0) {
            t+=minutes+"m ";
        }
        t+=temp+"s";

        return t;
    }



}
