/*
 * Wraps one Android TextToSpeech engine that is shared through a static singleton. setup() creates
 * that instance and its engine, or builds a new engine after release(), and registers the instance
 * as both the init listener and the utterance listener. When the engine reports success, onInit
 * fills the four static voice maps, keeping only high-quality English and Thai voices whose names
 * are on fixed lists. speak, speakEnglish and speakThai set the stored locale, optionally pick a
 * voice by name from those maps, and flush the queue. setup() must run before any speak call or
 * release(), because they use tts and instance directly.
 */
package app.lang;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import info.thana.thaidictquick.App;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class LocaleManager extends UtteranceProgressListener
        implements TextToSpeech.OnInitListener {
    /**
     * Shared instance; setup() is the only shown code that assigns it, and release() reads it
     * without checking for null.
     */
    public static LocaleManager instance = null;
    private TextToSpeech tts;
    /**
     * Starts as the device default locale and is replaced by setLocale; every speak method passes
     * it to setLanguage.
     */
    private Locale locale;

    /**
     * Upper-case country code mapped to (voice name mapped to Voice). The maps are static, so they
     * outlive a released engine until the next successful load.
     */
    public static HashMap<String, HashMap<String, Voice>> enVoicesByCountry = new HashMap<>();
    /**
     * Lookup table that speakEnglish uses to turn a caller's voice name into a Voice.
     */
    public static HashMap<String, Voice> enVoicesByName = new HashMap<>();
    public static HashMap<String, HashMap<String, Voice>> thVoicesByCountry = new HashMap<>();
    public static HashMap<String, Voice> thVoicesByName = new HashMap<>();

    public LocaleManager() {
        this.locale = Locale.getDefault();
    }

    /**
     * Has three outcomes: first call builds everything, a call after release() builds only a new
     * engine, and any other call returns the existing instance unchanged.
     */
    public static LocaleManager setup() {

        if (instance == null) {
            instance = new LocaleManager();
            // Engine start-up is asynchronous, so the voice maps stay empty until onInit runs
            // later.
            instance.tts = new TextToSpeech(App.getAppContext(), instance);
            instance.tts.setOnUtteranceProgressListener(instance);
        } else if (instance.tts == null) {
            instance.tts = new TextToSpeech(App.getAppContext(), instance);
            instance.tts.setOnUtteranceProgressListener(instance);
        }

        return instance;
    }

    private static void loadVoices(TextToSpeech tts) {

        // All four maps are cleared first, so each load replaces earlier results instead of
        // merging with them.
        enVoicesByCountry.clear();
        thVoicesByCountry.clear();

        enVoicesByName.clear();
        thVoicesByName.clear();

        try {

            Set<Voice> voices = tts.getVoices();

            // With no voice set, the maps simply stay empty.
            if (voices == null) {
                return;
            }


            for (Voice voice : voices) {

                // skip low-quality voices
                if (voice.getQuality() < 256) {
                    continue;
                }

                Locale locale = voice.getLocale();

                if (locale == null) {
                    continue;
                }

                String language = locale.getLanguage();
                // Upper-casing keeps country keys uniform, e.g. "gb" and "GB" both become "GB".
                String country = locale.getCountry().toUpperCase();

                // only a fixed set of English voices is offered
                if (language.equalsIgnoreCase("EN")) {
                    // The match is exact and case-sensitive; an English voice not listed here also
                    // fails the Thai check below and is dropped.
                    switch (voice.getName()) {
                        case "en-GB-language":
                        case "en-au-x-afh-local":
                        case "en-au-x-aub-local":
                        case "en-in-x-cxx-local":
                        case "en-in-x-ahp-local":
                        case "en-us-x-sfg#male_1-local":
                        case "en-us-x-sfg#female_1-local":
                        case "en-gb-x-fis#male_3-local":
                        case "en-gb-x-fis#female_3-local":
                        case "en-gb-x-rjs#male_1-local":
                        case "en-gb-x-rjs#female_1-local":

                            // The inner map for a country is created when that country's first
                            // listed voice appears.
                            HashMap<String, Voice> map = enVoicesByCountry.get(country);
                            if (map == null) {
                                map = new HashMap<>();
                                map.put(voice.getName(), voice);
                                enVoicesByCountry.put(country, map);
                            } else {
                                map.put(voice.getName(), voice);
                            }

                            enVoicesByName.put(voice.getName(), voice);

                            // Skips the Thai check for a voice already stored as English.
                            continue;
                    }
                }

                // only a fixed set of Thai voices is offered
                if (language.equalsIgnoreCase("TH")) {
                    switch (voice.getName()) {
                        case "th-TH-language":
                        case "th-th-x-mol#male_1-local":
                        case "th-th-x-mol#female_3-local":
                            HashMap<String, Voice> map = thVoicesByCountry.get(country);
                            if (map == null) {
                                map = new HashMap<>();
                                map.put(voice.getName(), voice);
                                thVoicesByCountry.put(country, map);
                            } else {
                                map.put(voice.getName(), voice);
                            }

                            thVoicesByName.put(voice.getName(), voice);

                            continue;
                    }

                }

            }
        } catch (Exception e) {
            // Only the country maps are cleared here; the name maps keep any voices added before
            // the exception.
            enVoicesByCountry.clear();
            thVoicesByCountry.clear();
        }
    }

    /**
     * If the engine is mid-utterance, nothing happens and the engine is kept. Otherwise tts
     * becomes null, so the next setup() creates a fresh engine.
     */
    public static void release() {
        if (instance.tts != null && !instance.tts.isSpeaking()) {
            instance.tts.shutdown();
            instance.tts = null;
        }
    }

    /**
     * Returns this so calls can chain, e.g. setup().setLocale(l).speak(t).
     */
    public LocaleManager setLocale(Locale locale) {
        this.locale = locale;
        return this;
    }

    /**
     * Uses whatever voice the engine currently has. QUEUE_FLUSH drops any utterance still pending.
     */
    public void speak(String text) {

        if (this.locale != null) {
            this.tts.setLanguage(this.locale);
        }

        this.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "");

    }

    /**
     * setLanguage runs first and a found voice then overrides it; an unknown or null name leaves
     * the language's voice in effect.
     */
    public void speakEnglish(String text, String voiceName) {



        this.tts.setLanguage(locale);

        Voice voice = LocaleManager.enVoicesByName.get(voiceName);
        if(voice != null) {
            this.tts.setVoice(voice);
        }

        this.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "");
    }

    public void speakThai(String text, String voiceName) {

        this.tts.setLanguage(locale);

        Voice voice = LocaleManager.thVoicesByName.get(voiceName);
        if(voice != null) {
            this.tts.setVoice(voice);
        }

        this.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "");
    }

    /**
     * On failure the voice maps keep their previous contents.
     */
    @Override
    public void onInit(final int status) {
        if (status == TextToSpeech.SUCCESS) {
            LocaleManager.loadVoices(instance.tts);
        }
    }

    /**
     * All three progress callbacks do nothing.
     */
    @Override
    public void onStart(String s) {

    }

    @Override
    public void onDone(String s) {

    }

    @Override
    public void onError(String utteranceId) {

    }

}
