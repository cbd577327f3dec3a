package dialogs

typealias LoadingDialog = android.app.Dialog
