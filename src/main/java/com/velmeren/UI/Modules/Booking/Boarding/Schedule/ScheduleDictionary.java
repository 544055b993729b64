/*
 * Supplies a fixed set of medicine names as a sorted list, building a fresh list on each call so
 * callers can change their copy freely.
 */
package com.velmeren.UI.Modules.Booking.Boarding.Schedule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ScheduleDictionary {

    /**
     * Returns the medicine names sorted alphabetically.
     */
    public static List<Object> getMedicineDictionary() {
        // Arrays.asList returns a fixed-size list backed by the array; it cannot grow or shrink,
        // but sorting it in place is allowed.
        List<String> medicines = Arrays.asList(
            "Simparica", "Bravecto", "NexGard", "Revolution Plus", "Heartgard Plus",
            "Interceptor Plus", "Trifexis", "Advantage II", "Advantix II",
            "Frontline Plus", "Capstar", "Credelio", "Sentinel Spectrum",
            "Cheristin", "Seresto", "Apoquel", "Cytopoint",
            "Galliprant", "Carprofen", "Rimadyl", "Metacam", "Onsior",
            "Previcox", "Deramaxx", "Meloxidyl",
            "Cerenia", "Clavamox", "Baytril", "Zeniquin", "Enrofloxacin",
            "Amoxicillin", "Doxycycline", "Cephalexin", "Orbax",
            "Marbofloxacin", "Antirobe", "Albon",
            "Drontal", "Profender", "Panacur", "Strongid", "Reconcile",
            "Fluoxetine", "Trazodone", "Sileo", "Vetoryl",
            "Thyro-Tabs", "Felimazole", "Soloxine",
            "Proin", "Phenylpropanolamine", "Prazosin", "Ursodiol",
            "Denamarin", "SAMe", "Zentonil",
            "Fortiflora", "Proviable", "VetriScience Probiotic",
            "Purina Hydra Care",
            "Dasuquin", "Cosequin", "GlycoFlex", "Movoflex", 
            "Duralactin", "VetriDisc",
            "Vetmedin", "Benazepril", "Enalapril", "Furosemide",
            "Spironolactone", "Theophylline", "Amlodipine",
            "Atopica", "Ketoconazole", "Itraconazole", "Fluconazole",
            "Malaseb", "Douxo", "Ketochlor", "Chlorhexidine", "Optimmune",
            "Terramycin", "Tobramycin", "Ofloxacin", "NeoPolyDex",
            "Vetropolycin", "Animax", "Mometamax",
            "Otomax", "Zymox", "Surolan",
            "TRESADERM", "Clotrimazole",
            "Lactulose", "Metronidazole", "Tylosin", "Sucralfate",
            "Famotidine", "Omeprazole"
        );
        // Natural String order compares UTF-16 code units, so it is case-sensitive: "TRESADERM"
        // sorts before "Terramycin" because 'R' (82) comes before 'e' (101), and "SAMe" sorts
        // before "Seresto" for the same reason.
        Collections.sort(medicines);
        // Copying into an ArrayList gives the caller a resizable list, and the target type makes
        // it an ArrayList<Object>.
        return new ArrayList<>(medicines);
    }

}
