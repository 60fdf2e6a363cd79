package app.viewmodel3

import android.util.Log
import app.model2.DbReferenceItemLabels
import app.model2.DbReferenceItems
import app.model2.DbReferenceLabels
import app.model2.DbReferenceTriggerLabels
import app.model2.DbReferenceTriggers

class LoginViewModel {
    // Seeds and updates the reference data, then marks it as loaded
    private suspend fun loadResources() {
        try {
            // Each update reads the stored item, changes only its url fields, then writes the
            // whole item back.
            repo.getReferenceItem(480)
                .apply {
                    urlType = "inline"
                }
                .also { repo.updateReferenceItem(it) }
            repo.getReferenceItem(488)
                .apply {
                    urlType = "inline"
                }
                .also { repo.updateReferenceItem(it) }
            repo.getReferenceItem(539)
                .apply {
                    urlType = "inline"
                }
                .also { repo.updateReferenceItem(it) }
            // Both url and urlType are set here, since "external_pdf" comes with a new address.
            repo.getReferenceItem(490)
                .apply {
                    url =
                        "https://ican.org.uk/media/3224/tct_univspeak_0-5_update.pdf"
                    urlType = "external_pdf"
                }
                .also { repo.updateReferenceItem(it) }
            // Item 3020 is inserted before the links below that point to it. Links ids 10018 to
            // 10023 all refer to this id.
            DbReferenceItems(
                3020,
                "Early Learning Goals: Exemplification materials for schools",
                "",
                "https://www.youtube.com/playlist?list=PLthyVDX1AWQJS1S3PHIONvWmFg31QVTLo",
                "external_link",
                "").also{repo.insertReferenceItem(it)}
            // The label and trigger "ELG2020EMS" are written before the links that use that code.
            DbReferenceLabels(60, "ELG2020EMS", "Exemplification materials for schools").also { repo.insertReferenceLabel(it) }
            DbReferenceTriggers(300, "ELG2020EMS", "").also{repo.insertReferenceTrigger(it)}
            DbReferenceTriggerLabels(1864, "ELG2020EMS", "ELG2020EMS", 100).also{repo.insertReferenceTriggerLabel(it)}
            // Link ids run one by one from 10018, so each new link needs the next unused id.
            DbReferenceItemLabels(10018, 3020, "ELG2020", 101).also{repo.addLink(it)}
            DbReferenceItemLabels(10019, 3020, "ELG2020BIE", 100).also{repo.addLink(it)}
            DbReferenceItemLabels(10020, 3020, "ELG2020EMS", 100).also{repo.addLink(it)}
            DbReferenceItemLabels(10021, 3020, "flag-picker", 0).also{repo.addLink(it)}
            DbReferenceItemLabels(10022, 3020, "Observations", 100).also{repo.addLink(it)}
            DbReferenceItemLabels(10023, 3020, "Reflections", 100).also{repo.addLink(it)}
            // Items 522 to 539 each get two links: "Observations" with last argument 1 and
            // "ELG2020" with 75. That makes 18 items × 2 = 36 links, ids 10024 to 10059.
            DbReferenceItemLabels(10024, 522, "Observations", 1).also{repo.addLink(it)}
            DbReferenceItemLabels(10025, 522, "ELG2020", 75).also{repo.addLink(it)}

            DbReferenceItemLabels(10026, 523, "Observations", 1).also{repo.addLink(it)}
            DbReferenceItemLabels(10027, 523, "ELG2020", 75).also{repo.addLink(it)}


            DbReferenceItemLabels(10028, 524, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10029, 524, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10030, 525, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10031, 525, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10032, 526, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10033, 526, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10034, 527, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10035, 527, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10036, 528, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10037, 528, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10038, 529, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10039, 529, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10040, 530, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10041, 530, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10042, 531, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10043, 531, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10044, 532, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10045, 532, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10046, 533, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10047, 533, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10048, 534, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10049, 534, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10050, 535, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10051, 535, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10052, 536, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10053, 536, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10054, 537, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10055, 537, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10056, 538, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10057, 538, "Observations", 1).also{repo.addLink(it)}

            DbReferenceItemLabels(10058, 539, "ELG2020", 75).also{repo.addLink(it)}
            DbReferenceItemLabels(10059, 539, "Observations", 1).also{repo.addLink(it)}

            // Reached only when no step above threw, so the flag and the session refresh both
            // depend on every write succeeding.
            preferences.setReferenceMaterialUpdated(true)
            refreshSessionStatus()
        } catch (t: Throwable) {
            // Any failure stops the remaining steps and is only logged, not rethrown. Writes made
            // before the failure are not undone here.
            Log.d("LVM", "Throwable: ${t.message}")
        }
    }
}
