package com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.viewmodel;

import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.HSCompatibility;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.HSManikin;
import com.melrafen.android.prestan.fw.imlab.heartisenseinstructor.enums.HSManikinAge;

import java.util.ArrayList;
import java.util.List;

/**
 * A kit's model number decoded: "MANIKIN-AGES-ABILITY", e.g. "AN-AC-2" is an Anne for adults and
 * children with compression and ventilation. A fourth part "U" marks a universal kit, whose manikin
 * model the user sets ("UN" until then). A missing or unknown part gives HSManikin.Unknown, no ages,
 * or HSCompatibility.Comp.
 */
public class HSModelIdentifier {
    public HSManikin hsManikin = HSManikin.Unknown;
    public List<HSManikinAge> hsManikinAges = new ArrayList<>();
    public HSCompatibility hsCompatibility = HSCompatibility.Comp;
    public boolean universal;

    public HSModelIdentifier(String modelNumber) {
        String[] parts = modelNumber == null ? new String[0] : modelNumber.trim().split("-");
        if (parts.length > 0) hsManikin = HSManikin.getIEnumFromString(parts[0]);
        if (parts.length > 1) {
            for (char c : parts[1].toCharArray()) {
                HSManikinAge age = HSManikinAge.getEnumFromString(String.valueOf(c));
                if (age != null) hsManikinAges.add(age);
            }
        }
        if (parts.length > 2 && HSCompatibility.getEnumFromString(parts[2]) != null) {
            hsCompatibility = HSCompatibility.getEnumFromString(parts[2]);
        }
        universal = parts.length > 3 && parts[3].equals("U");
    }
}
