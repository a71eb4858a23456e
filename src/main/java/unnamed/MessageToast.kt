package unnamed

object MessageToast {
    fun show(text: CharSequence?) = ToastUtils.show(null, text)
}
