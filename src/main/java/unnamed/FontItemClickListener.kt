package unnamed

interface FontItemClickListener {
    fun onItemClick(position: Int)
}
