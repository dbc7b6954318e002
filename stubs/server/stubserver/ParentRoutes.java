// Stand-in for the school's PHP backend, for tests and the start under Robolectric: the parent's
// own pages that no other route class serves (the list of a student's online fee payments).
package stubserver;

final class ParentRoutes extends Base {
    private ParentRoutes() {
    }

    static void register() {
        // PaymentReceipt: one row per payment of the student, opened by paymodelview_app.php (insid).
        SchoolServer.route("/parentloginnew/parent3/paymodellist_app.php", r -> pickAll(Store.find("payment",
            "orgid", org(r), "studID", r.get("stud_id").trim()), "insid", "term", "paymentdate", "totalamount"));
    }
}
